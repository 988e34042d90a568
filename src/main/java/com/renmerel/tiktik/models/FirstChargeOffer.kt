package com.renmerel.tiktik.models

/**
 * The first-charge offer: its picture and the coins it gives.
 */
class FirstChargeOffer(val image: String?, val amount: String?)
