package cn.kt.baselib.utils

import java.io.File

/**
 * 文件的后缀（最后一个点之后的部分），没有后缀时为空字符串，如 "12_1634.mp3" -> "mp3"
 */
fun File.suffix(): String = name.substringAfterLast('.', "")
