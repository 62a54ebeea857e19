/*
 * Two suspending clean-up passes, over stored files and over screen batches.
 */
package com.zalbetia.dxa.data.service

interface DataIntegrityService {
    suspend fun cleanJunkFiles()
    suspend fun deleteInvalidScreenBatches()
}
