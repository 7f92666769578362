package com.yp.meishi.manager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The search history: newest first, each keyword once, cleared to nothing. */
@RunWith(RobolectricTestRunner::class)
class CacheManagerTest {
    @Test
    fun searchHistoryNewestFirstNoRepeatsCleared() {
        assertNull(CacheManager.getHistoryKeywords())
        listOf("番茄", "鸡蛋", "豆腐", "番茄").forEach { CacheManager.addHistoryKeywords(it) }
        assertEquals(listOf("番茄", "豆腐", "鸡蛋"), CacheManager.getHistoryKeywords())
        CacheManager.clearHistoryKeywords()
        assertNull(CacheManager.getHistoryKeywords())
        CacheManager.addHistoryKeywords("蛋挞")
        assertEquals(listOf("蛋挞"), CacheManager.getHistoryKeywords())
    }
}
