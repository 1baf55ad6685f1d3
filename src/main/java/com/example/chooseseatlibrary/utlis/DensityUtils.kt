/*
 * Declares an empty class with no members or behavior.
 */
package com.example.chooseseatlibrary.utlis

class DensityUtils
