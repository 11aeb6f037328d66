package app.di

import com.pelvimex.aiocr.UserViewModel
import com.pelvimex.aiocr.domain.models.NoteinFirebaseUser
import kotlinx.coroutines.delay

// Runs the user refresh steps in order, pausing 6 seconds before clearing the VIP data.
suspend fun refreshUser(viewModel: UserViewModel, user: NoteinFirebaseUser) {

        // Each step runs only after the previous one returns, so an exception in one skips all
        // later steps.
        viewModel.noteinFirebaseUserRepository.fetchUser( user.id )
        viewModel.vipFeatureUseCase.vipRepository.setVipStatus( user.id, false )
        delay( 6000L )
        viewModel.vipFeatureUseCase.vipRepository.clearVip( user.id )
        viewModel.vertexAiRepository.fetchUserAiQuotaRecords( user.id )
}
