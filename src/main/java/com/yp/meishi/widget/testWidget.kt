/*
 * Declares an empty class with no members or body in this package.
 */
package com.yp.meishi.widget

class testWidget
