/*
 * Holds an editable price, title and currency as plain strings.
 */
package com.talveria.app.bean

class EditPriceBean(var price: String, var title: String, var currency: String)
