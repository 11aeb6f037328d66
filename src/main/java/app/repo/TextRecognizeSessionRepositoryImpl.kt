package app.repo

import app.ocr.datasource.TextRecognizeSessionLocalDataSource
import app.repository.ConfigRepository
import com.pelvimex.aiocr.domain.mapper.TextRecognizeSessionMapper
import com.pelvimex.aiocr.domain.models.TextRecognizeSession

class TextRecognizeSessionRepositoryImpl(
    private val localDataSource: TextRecognizeSessionLocalDataSource,
    private val sessionMapper: TextRecognizeSessionMapper,
) : ConfigRepository {

    /**
     * Maps every stored entity in the order returned; an empty result maps to an empty list.
     */
    override suspend fun loadConfig(): List<TextRecognizeSession> =
        localDataSource.dao.getSessions().map { sessionMapper.fromEntity(it) }

    override fun getCachedValue(configId: String) {
        localDataSource.dao.deprecateSession(configId)
    }

    override suspend fun saveValue(sessionId: String) = localDataSource.getSessionContent(sessionId)

}
