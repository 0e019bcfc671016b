package com.dranebex.ui.model

import com.dranebex.ui.R

/**
 * Where the SDK's activity opens: the navigation graph shown (kept in res/xml, as Debian's aapt
 * knows no navigation resources), and the bottom navigation item that
 * shows it (0 for the screens shown without the bottom navigation).
 */
internal enum class KusDestination(val navigationId: Int, val bottomViewId: Int) {
    KB(R.xml.kus_kb_navigation, R.id.kus_kb_navigation),
    CHAT(R.xml.kus_chat_navigation, R.id.kus_chat_navigation),
    KB_ARTICLE(R.xml.kus_kb_article_navigation, R.id.kus_kb_navigation),
    KB_CATEGORY(R.xml.kus_kb_category_navigation, R.id.kus_kb_navigation),
    DISABLED(R.xml.kus_disabled_navigation, 0),
    ERROR(R.xml.kus_error_navigation, 0)
}
