/*
 * Holds a fixed set of named string settings, each nullable but starting as an empty string, so
 * any unset field reads as empty rather than null.
 */
package com.dalledor.inter.models

class AppBasicData {
    var registerPage: String? = ""
    var selectPage: String? = ""
    var aboutUs: String? = ""
    var activity: String? = ""
    var userAgreement: String? = ""
    var privacyPolicy: String? = ""
    var questions: String? = ""
    var certPage: String? = ""
    var customerService: String? = ""
    var carInfo: String? = ""
    var indexPage: String? = ""
    var priceRule: String? = ""
    var userAgree: String? = ""
    var interPriceRule: String? = ""
}
