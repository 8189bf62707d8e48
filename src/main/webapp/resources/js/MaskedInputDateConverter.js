/*
 * Client converter of the masked date inputs (ru.welvatec.converter.MaskedInputDate*Converter).
 * The server passes the Trinidad date-time converter for the input's pattern; parsing, printing
 * and the format hint are its own.
 */
function MaskedInputDateConverter(converter)
{
  this._converter = converter;
}

MaskedInputDateConverter.prototype = new TrConverter();

MaskedInputDateConverter.prototype.getFormatHint = function()
{
  return this._converter.getFormatHint();
};

MaskedInputDateConverter.prototype.getAsString = function(value, label)
{
  return this._converter.getAsString(value, label);
};

MaskedInputDateConverter.prototype.getAsObject = function(value, label)
{
  return this._converter.getAsObject(value, label);
};
