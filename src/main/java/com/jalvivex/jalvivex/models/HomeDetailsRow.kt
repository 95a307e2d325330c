package com.jalvivex.jalvivex.models

/**
 * One row of a claimed home's details: a label and its value.
 */
data class HomeDetailsRow(val key: String, val value: String)
