// Stand-in for the addapp pickers' LineConfig: no registry serves the library; the divider line's
// colour and alpha (0-255) that a wheel picker draws between items.
package cn.addapp.pickers.common

class LineConfig {
    var color = 0xFF83CDE6.toInt()
    var alpha = 220
}
