package com.ralvavik.app

// Content type used for list items when none is given.
private fun defaultItemContentType(item: Any?): Any? = null
