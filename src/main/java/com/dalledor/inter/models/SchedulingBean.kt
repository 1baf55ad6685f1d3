package com.dalledor.inter.models

/**
 * 调度数据
 */
class SchedulingBean
