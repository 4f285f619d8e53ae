// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.MyLocationData (not served by any registry
// here): the user's position as shown on a map.
package com.baidu.mapapi.map;

/**
 * Holds only latitude, longitude, accuracy and direction; the Baidu SDK class also carries speed
 * and satellite count, which this stub's Builder cannot set.
 */
public class MyLocationData {
    final double latitude;
    final double longitude;
    final float accuracy;
    final float direction;

    MyLocationData(double latitude, double longitude, float accuracy, float direction) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.direction = direction;
    }

    public static class Builder {
        private double mLatitude;
        private double mLongitude;
        private float mAccuracy;
        private float mDirection;

        public Builder latitude(double latitude) {
            mLatitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            mLongitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            mAccuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            mDirection = direction;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(mLatitude, mLongitude, mAccuracy, mDirection);
        }
    }
}
