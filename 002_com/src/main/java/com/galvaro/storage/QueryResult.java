package com.galvaro.storage;

public interface QueryResult extends Range {

	Range openIterator();

}
