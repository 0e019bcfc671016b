/*
 * Suspends the caller until all given jobs finish, joining them within a coroutine scope.
 */
package app.fingerprint.collect

import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll

private suspend fun harvestBatch(jobs: ArrayList<Job>){
        coroutineScope {
            jobs.joinAll()
        }
}
