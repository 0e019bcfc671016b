/*
 * Builds a new HtmlRequestAdyen on each invocation, usable as an Injector creator or factory.
 */
package com.valrenix.payments.di

import com.valrenix.components.extensions.HtmlRequestAdyen

internal object HtmlRequestAdyenCreator : () -> HtmlRequestAdyen {
    override fun invoke(): HtmlRequestAdyen {
        return HtmlRequestAdyen()
    }
}
