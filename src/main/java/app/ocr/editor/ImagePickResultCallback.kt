/*
 * Handles the photo picker's result for inserting an image into the rich editor. A null uri is
 * only logged. Otherwise the current session must exist, read access to the uri is persisted, and
 * the image is saved for that session on the IO dispatcher. The saved file is then exposed through
 * FileProvider, with its name added as a displayName query parameter, and inserted into the
 * editor.
 */
package app.ocr.editor

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.FileProvider
import app.logging.Logger
import app.util.FileProviderHelper
import com.pelvimex.aiocr.ui.ocr.view.AiOcrEditorListContainer
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ocr.viewmodel.coroutines.saveSessionImage

class ImagePickResultCallback(
    private val model: AiOcrViewModel,
    private val container: AiOcrEditorListContainer,
    private val scope: CoroutineScope,
) : ActivityResultCallback<Uri?>
{
    override fun onActivityResult(imageUri: Uri?)
    {
        // Called when the user finishes interacting with the
        // photo picker, whether they've selected a media
        // item or closed the picker.
        if (imageUri == null) {
            val logger = Logger.ROOT
            logger.setTagOnAllTrees("addMediaIntoPageLauncher")
            logger.logInfo("No media selected")
        } else {
            val session = model.currentSession.value
            // Without a current session the pick is dropped, and no permission is taken, because
            // the return comes before that step.
            if (session == null) {
                return
            }

            container.context.contentResolver
                .takePersistableUriPermission(
                    imageUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION,
                )

            scope.launch {
                // Saving runs on the IO dispatcher. The code after withContext resumes in the
                // scope's own context before it touches the editor.
                val imageFile = withContext(Dispatchers.IO) {
                    model.saveSessionImage(session.id, imageUri)
                }
                // A null result or a file that does not exist leaves the editor unchanged.
                if ((imageFile != null)
                    && imageFile.exists()
                ) {
                    val authority = FileProviderHelper
                        .getAuthority(container.context)
                    val displayName = imageFile.name
                    val targetUri = FileProvider.getUriForFile(
                        container.context,
                        authority,
                        imageFile,
                    ).buildUpon()
                        .appendQueryParameter(
                            "displayName",
                            displayName,
                        )
                        .build()

                    container.richEditor?.insertImage(targetUri)
                }
            }
        }
    }
}
