// Stand-in for Matisse's CaptureStrategy: no registry serves the library; where a capture would be
// stored (kept only: the system picker offers its own camera).
package com.zhihu.matisse.internal.entity

class CaptureStrategy @JvmOverloads constructor(val isPublic: Boolean, val authority: String, val directory: String? = null)
