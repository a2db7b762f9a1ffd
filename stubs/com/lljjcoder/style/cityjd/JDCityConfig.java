// Stand-in for CityPicker (com.lljjcoder), which no registry serves: which levels the picker asks
// for (PRO_CITY: a province, then one of its cities).
package com.lljjcoder.style.cityjd;

public class JDCityConfig {

    public enum ShowType {
        PRO_CITY
    }

    private final ShowType showType;

    private JDCityConfig(ShowType showType) {
        this.showType = showType;
    }

    ShowType getShowType() {
        return showType;
    }

    public static class Builder {
        private ShowType showType = ShowType.PRO_CITY;

        public Builder setJDCityShowType(ShowType showType) {
            this.showType = showType;
            return this;
        }

        public JDCityConfig build() {
            return new JDCityConfig(showType);
        }
    }
}
