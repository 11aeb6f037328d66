package app.repo

import app.ocr.datasource.TextRecognizeSessionLocalDataSource
import app.repository.ConfigRepository
import com.pelvimex.aiocr.domain.mapper.TextRecognizeSessionMapper
import com.pelvimex.aiocr.domain.models.ocr.TextRecognizeSession

class TextRecognizeSessionRepositoryImpl(
    private val localDataSource: TextRecognizeSessionLocalDataSource,
    private val sessionMapper: TextRecognizeSessionMapper,
) : ConfigRepository {

    /**
     * Maps every stored entity in the order returned; an empty result maps to an empty list.
     */
    override suspend fun loadConfig(): List<TextRecognizeSession> =
        localDataSource.dao.getAll().map { sessionMapper.fromEntity(it) }

    override fun getCachedValue(configId: String) {
        localDataSource.dao.deleteById(configId)
    }

    override suspend fun saveValue(sessionId: String) = localDataSource.getSessionContent(sessionId)

}
