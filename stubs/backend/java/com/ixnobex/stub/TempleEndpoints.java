/* Backend stand-in: temple bookings, donations and scholarships. */
package com.ixnobex.stub;

class TempleEndpoints {
    static void register() {
    }
}
