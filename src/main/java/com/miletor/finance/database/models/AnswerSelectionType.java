/*
 * Enumerates four answer states: unselected, selected, success and failed.
 */
package com.miletor.finance.database.models;

public enum  AnswerSelectionType {
    UNSELECTED, SELECTED, SUCCESS, FAILED
}
