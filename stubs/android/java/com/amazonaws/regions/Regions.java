/*
 * Stand-in for the AWS SDK class com.amazonaws.regions.Regions: the AWS region a Cognito identity
 * pool lives in. Only the region the app names is here.
 */
package com.amazonaws.regions;

public enum Regions {
	US_EAST_1
}
