/*
 * A mutable name with an optional Int image.
 */
package com.telsaria.barcode.models

class ModelClass(var name: String, var image: Int?)
