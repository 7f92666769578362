/*
 * A screen implements this interface to expose the status container these extensions reach.
 */
package com.garleria.corelibrary.status

/**
 * @Description 状态容器提供者
 */
interface StatusContainerProvider {
    val statusContainer: StatusContainerView
}
