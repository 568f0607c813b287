package ads

import android.content.Context
import android.content.res.Resources
import res.ResourceIdHolder

class ResourceStringLoader(context: Context) {

    private val resources: Resources = context.resources
    /**
     * The package comes from the resource that owns ResourceIdHolder.resourceId, so lookups search that
     * package.
     */
    private val packageName: String = resources.getResourcePackageName(ResourceIdHolder.resourceId)

    /**
     * 根据字符串名称获取字符串资源
     * @param resourceName 字符串名称
     * @return 字符串资源，如果资源不存在则返回空字符串
     */
    fun getStringByName(resourceName: String): String {
        // 获取资源ID
        val resId = resources.getIdentifier(resourceName, "string", packageName)
        // 如果资源ID不为0，则获取字符串资源，否则返回空字符串
        return if (resId == 0) {
            ""
        } else {
            // A missing name gives resId 0 and returns "" rather than throwing.
            resources.getString(resId)
        }
    }
}
