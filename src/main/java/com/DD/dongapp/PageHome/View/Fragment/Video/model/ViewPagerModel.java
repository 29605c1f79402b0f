/*
 * Declares an empty class with no members; it does not implement IViewPagerModel.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.model;

public class ViewPagerModel {

}
