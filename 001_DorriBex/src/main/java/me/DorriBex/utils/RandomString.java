package me.DorriBex.utils;

import java.util.Random;

/**
 * Random names of a fixed length, made of the characters a player name may hold.
 */
public class RandomString
{
	
	private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_";
	
	private final Random random = new Random();
	private final char[] buffer;
	
	public RandomString(int length)
	{
		buffer = new char[length];
	}
	
	public String nextString()
	{
		for(int i = 0; i < buffer.length; i++)
		{
			buffer[i] = CHARACTERS.charAt(random.nextInt(CHARACTERS.length()));
		}
		return new String(buffer);
	}
}
