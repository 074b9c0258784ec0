// Stand-in for the carousel layout manager library (not served): the transformation a
// PostLayoutListener gives for one child.
package com.azoft.carousellayoutmanager

class ItemTransformation(val scaleX: Float, val scaleY: Float, val translationX: Float, val translationY: Float)
