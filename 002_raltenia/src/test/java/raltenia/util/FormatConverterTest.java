package raltenia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatConverterTest {

	@Test
	public void countersWithAndWithoutDecimals() {
		assertEquals("123", FormatConverter.stringToDecimal("000123", 0));
		assertEquals("0", FormatConverter.stringToDecimal("000000", 0));
		assertEquals("123456,78", FormatConverter.stringToDecimal("000000012345678", 2));
		assertEquals("0,05", FormatConverter.stringToDecimal("5", 2));
	}
}
