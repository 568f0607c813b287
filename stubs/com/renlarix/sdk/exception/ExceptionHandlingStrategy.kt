// Stands in for the Renlarix ad SDK's ExceptionHandlingStrategy (not published): what to do with a caught exception.
package com.renlarix.sdk.exception

enum class ExceptionHandlingStrategy { Ignore, LogAndIgnore }
