/*
 * Defers one of two reflective lookups behind a no-argument function, holding the class name and
 * reference until invoke() runs.
 */
package reflection

import com.braze.support.ReflectionUtils
import kotlin.jvm.internal.x_2

// kind selects which of the two lookups invoke() performs
class ReflectiveInvoker(private val kind: Int, private val classRef: x_2, private val className: String) :
    () -> Any? {
    /**
     * Argument order alone picks kind: name first gives 0, reference first gives 1.
     */
    constructor(className: String, classRef: x_2) : this(0, classRef, className)
    constructor(classRef:x_2, className: String) : this(1, classRef, className)

    override fun invoke(): Any? = when (kind) {
        0 -> ReflectionUtils.e(className, classRef)
        else -> com.braze.triggers.managers.a_2.a(classRef, className)
    }
}
