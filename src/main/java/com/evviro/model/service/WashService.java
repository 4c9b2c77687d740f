package com.evviro.model.service;

/**
 * The same {id, service} object as service.list.Datum, under the name this package reads.
 */
public class WashService extends com.evviro.model.service.list.Datum {
}
