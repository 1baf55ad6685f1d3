package com.dalledor.inter.models

/**
 * 接口统一返回：code 为 0 时成功，msg 为提示，data 为数据
 */
class Resp<T>(val code: Int, val msg: String?, val data: T)
