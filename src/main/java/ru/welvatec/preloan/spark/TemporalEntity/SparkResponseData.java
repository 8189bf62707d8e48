package ru.welvatec.preloan.spark.TemporalEntity;

import java.io.Serializable;

public class SparkResponseData implements Serializable {

	private static final long serialVersionUID = 1L;
}
