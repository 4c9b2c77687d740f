package com.evviro.model.review;

/**
 * The same {id, service} object as service.list.Datum, under the name this package reads.
 */
public class Service extends com.evviro.model.service.list.Datum {
}
