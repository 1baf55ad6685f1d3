/*
 * An empty class with no members or state; any use depends only on its type.
 */
package com.dalledor.inter.models

class EMQLinkOKBean
