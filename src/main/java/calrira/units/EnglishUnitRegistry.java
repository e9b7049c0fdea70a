package calrira.units;

import calrira.core.AbstractRationalException;

import java.util.Vector;

/**
 * The name sounds more impressive than it is!  EnglishUnitRegistry does the
 * following:  
 *    + If you check if "inch" is a unit, it will say yes.
 *
 *    + If you check if "kiloinch" is a unit, it will say yes.
 *
 *    + If you check if "kokopelliinch" is a unit where kokopelli is a
 *    defined scale factor like "kilo," it will say yes.
 *
 *    + If you check if "inches" is a unit, it will say yes.
 *
 */

public class EnglishUnitRegistry extends AbstractUnitRegistry
{
	/**
	 * Returns the unit with the given name, or null if it does not
	 * exist.  Strings with a known unit prepended by a valid multiplier
	 * are considered known and so has units created with the given multiplier
	 * applied.
	 */

	public Unit getUnit(String name)
	{
		Unit unit;
		
		// Is it in one of the scopes defined by name?
		unit = (Unit) scopes.get(name);
		// An exact match in any scope wins over plural or prefix handling.
		if (unit != null)
			return unit;

		// We do some special handling for strings that end in "s" since
		// we can handle "meters" more directly than with the code below.
		// Drop the "s" and look up the singular plural.
		boolean endsWithS = (name.endsWith("s"));
		// A trailing "s" is dropped only when the name is longer than 2 characters. For example,
		// "meters" becomes "meter", while "ms" is left as it is.
		if (endsWithS && (name.length() > 2))
		{
			// Now get the singular
			String singular = name.substring(0, name.length() - 1);
			Unit singularUnit =
				(Unit) scopes.get(singular);

			// If we find it, return immediately.
			if (singularUnit != null)
			{
				return singularUnit;
			}
		}

		// Here we go: we're going to just chop off unit prefixes
		// in order and see if we get something that's a unit.

		Vector listOfDivs = getNameList(name);
		// If there are no prefixes beginning with the initial Unicode code point
		// then there is nothing to chop.
		if (listOfDivs != null)
		{
			int siz = listOfDivs.size();

			// Prefixes are tried longest first, as AbstractUnitRegistry orders them, so
			// "centimeter" is split as "centi" + "meter" before "cent" is tried.
			for (int i = 0; i < siz; i++)
			{
				String rest;
				// The division prefix (kilo, mega, etc.).
				String div = (String) listOfDivs.elementAt(i);

				// Does it begin with the prefix.  For example, does "kilogram" begin
				// with "kilo"
				if (name.startsWith(div))
				{
					try
					{
						// Now get the actual unit part, without the scale factor
						// get kilo(gram)
						rest = name.substring(div.length());

						// Is the rest of it a unit? (ie, is kilogram a unit?)
						Unit unitWithoutPrefix = (Unit) scopes.get(rest);

						if (unitWithoutPrefix != null)
						{
							// The result is the base unit multiplied by the prefix's own unit from
							// unitsByName.
							return UnitMath.multiply(unitWithoutPrefix,
								(Unit) unitsByName.get(div));
						}

						// The plural retry only happens when the full name ends in "s". In that
						// case the remainder ends in "s" too, so removing one character is safe
						// even if the remainder is just "s".
						if (!endsWithS)
							continue;

						// Now get the singular
						rest = rest.substring(0, rest.length() - 1);

						// Is it an existing singular unit?

						Unit singularUnitWithoutPrefix =
							(Unit) scopes.get(rest);

						if (singularUnitWithoutPrefix != null)
						{
							return UnitMath.multiply(
								singularUnitWithoutPrefix,
								(Unit) unitsByName.get(div));
						}

					} catch (AbstractRationalException mne)
					{
						// Print a message and go on with the other
						// prefixes.

						System.err.println(
							"Unexpected exception in EnglishUnitManager.getUnit: "
								+ "\n"
								+ mne);
					}
				}
			}
		}

		// Nope.  Not found in any scope or as a prefix of anything in a scope.
		return null;

	}
}
