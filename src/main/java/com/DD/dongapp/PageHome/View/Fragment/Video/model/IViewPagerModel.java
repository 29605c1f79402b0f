/*
 * Declares an empty interface with no methods or constants.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.model;

public interface IViewPagerModel {

}
