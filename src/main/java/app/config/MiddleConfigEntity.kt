/*
 * Groups the app contact fields and the attribute switches into one config object.
 */
package app.config

import base.BaseEntity

data class MiddleConfigEntity(
    val app: AppEntity,
    val attribute: AttributeEntity
): BaseEntity()
