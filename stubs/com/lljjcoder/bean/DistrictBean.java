// Stand-in for CityPicker (com.lljjcoder), which no registry serves: a district; the picker's
// province-and-city mode never picks one, so it hands null for it.
package com.lljjcoder.bean;

public class DistrictBean {
}
