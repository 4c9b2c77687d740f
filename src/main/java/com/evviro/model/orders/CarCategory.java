package com.evviro.model.orders;

/**
 * The same {id, category} object as cars.CarCategory, under the name this package reads.
 */
public class CarCategory extends com.evviro.model.cars.CarCategory {
}
