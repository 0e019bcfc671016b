package com.dranebex.ui.ui.kb.articles

import E2.H_2
import E2.a_2
import com.dranebex.ui.R

class KusArticleFragmentDirections private constructor() {
    companion object {
        /**
         * Only the action id is passed in.
         */
        fun actionOpenSearch(): H_2 {
            return a_2(R.id.action_open_search)
        }
    }
}
