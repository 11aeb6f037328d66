/*
 * Holds one AiOcrTextPageDao, exposed as a public property.
 */
package app.ocr.datasource

import app.db.query.AiOcrTextPageDao

class SessionDaoHolder (val dao: AiOcrTextPageDao){
}
