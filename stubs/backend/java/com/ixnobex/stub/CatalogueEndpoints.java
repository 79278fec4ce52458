/* Backend stand-in: the service catalogue, favourites, information services, application status and weather. */
package com.ixnobex.stub;

class CatalogueEndpoints {
    static void register() {
    }
}
