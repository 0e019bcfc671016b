package com.valrenix.payments.core.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.base.models.mappers.mapModel
import com.valrenix.payments.network.api.CardApi
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsDTO
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel
import gh.j_2
import yh.b_2

internal class GetInstallmentsInformationUseCaseImpl(
    private val cardApi: CardApi,
) : BaseUseCase(), GetInstallmentsInformationUseCase {

    /**
     * Kotlin overrides cannot redeclare defaults, so the null defaults come from the interface.
     */
    override fun invoke(
        iin: String,
        checkoutSessionId: String,
        type: String?,
        issuerName: String?,
        issuerCode: String?,
    ): j_2<ObjectNotifier<InstallmentsModel>> {
        val subject = b_2()
        // maps the installments response to its model before it reaches the observer
        val installments = sh.c_2(
            cardApi.getInstallmentsInformation(iin, checkoutSessionId, type, issuerName, issuerCode),
            { installmentsResponse: InstallmentsDTO -> mapModel(installmentsResponse) },
            0
        )
        // observer that forwards the installments or the error to the subject
        val observer = oh.a_2(1, { installmentsModel: InstallmentsModel ->
            subject.f0(ObjectNotifier(installmentsModel))
        }, { throwable: Throwable ->
            subject.f0(ObjectNotifier(throwable = throwable))
        })
        installments.a(observer)
        disposables.d(observer)
        return rh.c_2(subject, 0)
    }

}
