package app.usecase

import app.repository.AuthRepository
import app.repository.BillingRepository
import app.repository.FeatureFlagSource
import java.util.concurrent.ConcurrentHashMap

/**
 * The user's VIP membership: the purchases the back end holds for the user (membershipRepository)
 * and the VIP flag the app keeps per user while it refreshes them (vipRepository).
 */
class VipFeatureUseCase(
    userRepository: AuthRepository,
    authRepository: AuthRepository,
    billingRepository: BillingRepository,
    remoteConfig: FeatureFlagSource,
) {
    val membershipRepository = MembershipRepository(billingRepository)
    val vipRepository = VipRepository()

    class MembershipRepository(private val billingRepository: BillingRepository) {
        /** Refreshes the user's purchase lists from the back end in the background. */
        fun setUserActive(userId: String, active: Boolean) = billingRepository.checkVipEntitlement(userId, active)

        /** The user's membership, from the locally kept purchase lists. */
        fun observeMembership(userId: String) = billingRepository.getBillingFlow(userId)
    }

    class VipRepository {
        private val vipStatus = ConcurrentHashMap<String, Boolean>()

        fun setVipStatus(userId: String, vip: Boolean) {
            vipStatus[userId] = vip
        }

        fun clearVip(userId: String) {
            vipStatus.remove(userId)
        }
    }
}
