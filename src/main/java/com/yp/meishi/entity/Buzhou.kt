/*
 * Holds one step's content, picture and number, and is Serializable for Java serialization.
 */
package com.yp.meishi.entity

import java.io.Serializable

data class Buzhou(var content: String, var picture: String, var steps: Int): Serializable
