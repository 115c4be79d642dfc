/*
 * Holds the config's boolean switches and a Long timeout; every field is required.
 */
package app.config

import base.BaseEntity

data class AttributeEntity(
    /**
     * 应用开关
     */
    val open: Boolean,
    val timeout: Long,
    /**
     * 支持免费试玩
     */
    val trial: Boolean,
    /**
     * 支持登录账号
     */
    val login: Boolean,
    val hidden: Boolean,
    val vip: Boolean
): BaseEntity()
