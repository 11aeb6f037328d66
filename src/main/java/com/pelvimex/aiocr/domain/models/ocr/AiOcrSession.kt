/*
 * Mutable record of one OCR session: its owner, title, page id list, input source and timestamps.
 * Until filled in, every field is empty or zero and the source is NONE.
 */
package com.pelvimex.aiocr.domain.models.ocr

/**
OCR 会话：记录所属用户、标题、页面 id 列表和输入来源
*/
data class AiOcrSession(
    var id:String = "", var userId:String = "",
    var title:String = "",
    var pageIds:List<String> = emptyList(), //page ids
    var inputSource:AiOcrSessionInputSource = AiOcrSessionInputSource.NONE,
    var creationTime:Long = 0,
    var lastModificationTime:Long = 0,
){
    companion object{
        const val TAG = "AiOcrSession"
    }
}
