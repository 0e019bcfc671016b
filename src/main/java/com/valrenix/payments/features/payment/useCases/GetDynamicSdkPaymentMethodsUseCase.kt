/*
 * Loads the payment-methods screen for a checkout session from DynamicSdkApi and converts it with
 * toScreen. It returns one ObjectNotifier carrying either the screen or the error. The class is
 * called directly through its operator invoke rather than through an interface.
 */
package com.valrenix.payments.features.payment.useCases

import com.valrenix.components.mappers.toScreen
import com.valrenix.components.models.ScreenModelView
import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.network.api.DynamicSdkApi
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

class GetDynamicSdkPaymentMethodsUseCase(
    private val dynamicSdkApi: DynamicSdkApi
) : BaseUseCase() {
    operator fun invoke(checkoutSession: String): Single<ObjectNotifier<ScreenModelView>> {
        // The subject holds the latest result, so the Single built below gets it whether the API
        // answers before or after that Single is subscribed.
        val paymentMethodsScreen = BehaviorSubject.create<ObjectNotifier<ScreenModelView>>()
        disposables.add(
            dynamicSdkApi.getPaymentMethodsScreen(checkoutSession)
                .subscribe(
                    {
                        val screen = it.toScreen()
                        paymentMethodsScreen.onNext(ObjectNotifier(data = screen))
                    },
                    { e ->
                        paymentMethodsScreen.onNext(ObjectNotifier(error = e))
                    }
                )
        )

        // firstOrError ends after one notifier. Because errors are wrapped rather than forwarded,
        // this Single succeeds in both outcomes.
        return paymentMethodsScreen.firstOrError()
    }
}
