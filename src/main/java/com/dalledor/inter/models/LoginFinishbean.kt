package com.dalledor.inter.models

/**
 * 登录成功广播
 */
class LoginFinishbean
