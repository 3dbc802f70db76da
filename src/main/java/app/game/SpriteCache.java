/*
 * Loads indexed images and character sprites from paged resource files, keeps untinted and tinted
 * copies in static caches, and draws them on the shared canvas. Images come from big_image.bin,
 * pak pages or image pages, each an offset-indexed .bin, with single PNGs as fallback. Tinting
 * rewrites a copy's PNG palette and chunk CRC in applyPaletteTint. Characters parse a .chr file
 * into atlas rectangles and per-frame part lists, drawing atlas parts directly and higher part ids
 * through loadTintedImage. All state is static: archive, canvas and config must be set first, and
 * callers set the three offsets before a tinted call, which stores its flags in renderFlags for
 * applyPaletteTint.
 */
package app.game;

import platform.Bitmap2;
import platform.Canvas;
import platform.TouchInput;
import settings.ConfigStore;

public final class SpriteCache
{
	/**
	 * Resource loader for every .bin, .png and .chr read here; loadImage, loadTintedImage and
	 * drawCharacter dereference it, so it must be set before the first load.
	 */
	public static TouchInput archive;
	/**
	 * Target of drawCharacter and drawImage; must be set before anything is drawn.
	 */
	public static Canvas canvas;
	/**
	 * When its assetVariant is 0, pak1/ is read instead of pak/, and image page 2 comes from
	 * image12.bin instead of image2.bin.
	 */
	public static ConfigStore config;
	/**
	 * Untinted images by index; loadImage never fills slot 0 and returns null for it.
	 */
	public static Bitmap2[] imageSlots = new Bitmap2[4096];
	/**
	 * Tinted variants per image index, at most three each, as loadTintedImage stores them.
	 */
	public static SpriteBuffer[] cacheSlots = new SpriteBuffer[4096];
	/**
	 * Page files indexed by (imgIdx >> 7) + 1, so slot 0 stays unused; each page holds up to 128
	 * images.
	 */
	public static byte[][] imagePages = new byte[6][];
	/**
	 * Pak page files indexed by ((imgIdx - 384) >> 7) + 1, so slot 0 stays unused.
	 */
	public static byte[][] pakPages = new byte[8][];
	/**
	 * Loaded on the first use of an index from 2048 and kept afterwards, since neither clear
	 * method drops it.
	 */
	public static byte[] bigImageData;
	public static CharacterSprite[] characterSlots = new CharacterSprite[128];
	/**
	 * Up to three tinted copies per character ID; characterCounts[id] tells how many rows are
	 * filled, and new variants go into row characterCounts[id], or replace row 2 once all are filled.
	 */
	public static CharacterSprite[][] characterVariants = new CharacterSprite[3][128];
	/**
	 * Number of filled variant rows per character ID, from 0 to 3; clearCharacters resets it to 0.
	 */
	public static byte[] characterCounts = new byte[128];
	/**
	 * Grey level per channel value, as applyPaletteTint indexes it: 0 blue, 1 green, 2 red, with the
	 * usual luma weights.
	 */
	public static int[][] colorTable = new int[3][256];
	static
	{
		for (int value = 0; value < 256; value++)
		{
			// Integer division truncates: a value of 200 gives 22, 117 and 59 in the three tables,
			// and 255 sums to 254, just under full white.
			colorTable[0][value] = value * 114 / 1000;
			colorTable[1][value] = value * 587 / 1000;
			colorTable[2][value] = value * 299 / 1000;
		}
	}
	/**
	 * Tint inputs read by applyPaletteTint and stored with each cached variant: added to the grey
	 * level under flag 1, used as percentages under flag 4.
	 */
	public static int redOffset;
	public static int greenOffset;
	public static int blueOffset;
	/**
	 * Global mode for applyPaletteTint: bit 1 greys and shifts, bit 4 scales by percent, and in
	 * loadTintedImage bit 16 stores an unrecolored copy. loadTintedImage and drawCharacter
	 * overwrite it on each call.
	 */
	public static int renderFlags;
	/**
	 * Reused buffer for .chr paths; delete(0, 16) empties it before each path is appended.
	 */
	public static StringBuffer pathBuilder = new StringBuffer(16);
	/**
	 * CRC-32 lookup table, built on the first applyPaletteTint call and reused afterwards.
	 */
	public static long[] crcTable = null;
	
	
	/**
	 * Drops every character and tinted variant. Variant objects stay in characterVariants with
	 * emptied fields, but resetting characterCounts to 0 hides them, because drawCharacter scans
	 * only the first characterCounts[id] rows, so the next draw reloads from the .chr file.
	 */
	public static void clearCharacters()
	{
		for (int charID = 0; charID < 128; charID++)
		{
			if (characterSlots[charID] != null)
			{
				characterSlots[charID].rectCount = 0;
				characterSlots[charID].rects = null;
				
				// frameCount bounds this loop, so it is zeroed only after the per-frame arrays are
				// cleared.
				for (int frameIdx = 0; frameIdx < characterSlots[charID].frameCount; frameIdx++)
				{
					characterSlots[charID].partIds[frameIdx] = null;
					characterSlots[charID].partX[frameIdx] = null;
					characterSlots[charID].partY[frameIdx] = null;
				}
				
				characterSlots[charID].frameCount = 0;
				characterSlots[charID].partIds = null;
				characterSlots[charID].partX = null;
				characterSlots[charID].partY = null;
				characterSlots[charID].atlas = null;
				characterSlots[charID] = null;
			}
			
			for (int variantIdx = 0; variantIdx < characterCounts[charID]; variantIdx++)
			{
				if (characterVariants[variantIdx][charID] != null)
				{
					characterVariants[variantIdx][charID].rectCount = 0;
					characterVariants[variantIdx][charID].rects = null;
					
					for (int frameIdx = 0; frameIdx < characterVariants[variantIdx][charID].frameCount; frameIdx++)
					{
						characterVariants[variantIdx][charID].partIds[frameIdx] = null;
						characterVariants[variantIdx][charID].partX[frameIdx] = null;
						characterVariants[variantIdx][charID].partY[frameIdx] = null;
					}
					
					characterVariants[variantIdx][charID].frameCount = 0;
					characterVariants[variantIdx][charID].partIds = null;
					characterVariants[variantIdx][charID].partX = null;
					characterVariants[variantIdx][charID].partY = null;
					characterVariants[variantIdx][charID].atlas = null;
				}
			}
			
			characterCounts[charID] = 0;
		}
	}
	
	
	/**
	 * Empties both image caches for every index; loaded page files, pak pages and bigImageData
	 * stay cached, so the next load of an image reads from memory.
	 */
	public static void clearImages()
	{
		for (int imgIdx = 4095; imgIdx >= 0; imgIdx--)
		{
			imageSlots[imgIdx] = null;
			
			if (cacheSlots[imgIdx] != null)
			{
				for (int variantIdx = 0; variantIdx < cacheSlots[imgIdx].variantCount; variantIdx++)
					cacheSlots[imgIdx].images[variantIdx] = null;
				cacheSlots[imgIdx] = null;
			}
		}
	}
	
	
	/**
	 * Same as clearImages for a single index; out-of-range indices are ignored instead of
	 * throwing.
	 */
	public static void clearImage(int imgIdx)
	{
		if (imgIdx < 0 || imgIdx >= 4096)
			return;
		
		imageSlots[imgIdx] = null;
		
		if (cacheSlots[imgIdx] != null)
		{
			for (int variantIdx = 0; variantIdx < cacheSlots[imgIdx].variantCount; variantIdx++)
				cacheSlots[imgIdx].images[variantIdx] = null;
			cacheSlots[imgIdx] = null;
		}
	}
	
	
	// Recolors the PNG palette in place according to renderFlags and rewrites the chunk CRC
	public static Bitmap2 applyPaletteTint(byte[] src, int length)
	{
		// Returns null for an input of one byte or less, when no PLTE chunk is found, or when any
		// read runs past the array, because the catch below swallows the exception. src is
		// rewritten in place, and the shown callers pass it a fresh copy.
		if (src.length <= 1)
			return null;
		
		if (crcTable == null)
		{
			crcTable = new long[256];
			
			// Standard reflected CRC-32 table with polynomial 0xedb88320, the checksum PNG uses
			// for its chunks.
			for (int i = 0; i < 256; i++)
			{
				long value = i;
				
				for (int bit = 0; bit < 8; bit++)
				{
					if ((value & 1L) == 1L)
						value = (value >> 1) ^ 0xedb88320L;
					else
						value >>= 1;
				}
				
				crcTable[i] = value;
			}
		}
		
		try
		{
			// Find PLTE chunk
			String[] pattern = {"50", "4c", "54", "45"};
			int pos = 0;
			
			// Compares each byte as lowercase hex text against the pattern. Reaching length
			// without a match sets pos to 0, the not-found value checked below, so a match at
			// offset 0 is also treated as not found.
			while (pos < length)
			{
				if (Integer.toHexString(src[pos]).equals(pattern[0]) &&
					Integer.toHexString(src[pos + 1]).equals(pattern[1]) &&
					Integer.toHexString(src[pos + 2]).equals(pattern[2]))
				{
					if (Integer.toHexString(src[pos + 3]).equals(pattern[3]))
						break;
				}
				pos++;
				if (pos >= length)
				{
					pos = 0;
					break;
				}
			}
			
			if (pos == 0) return null;
			
			// Read palette data
			int palettePos = pos - 4;
			int colorCount = 0;
			// The four bytes before the type are the chunk length, read big-endian; each palette
			// entry takes 3 bytes, so a length of 48 gives 16 colors.
			int a0 = src[palettePos + 0] << 24 & ~0xffffff;
			int a1 = src[palettePos + 1] << 16 & 0xff0000;
			int a2 = src[palettePos + 2] << 8 & 0xff00;
			int a3 = src[palettePos + 3] & 0xff;
			colorCount = (a0 | a1 | a2 | a3) / 0x3;
			
			int[] palette = new int[colorCount];
			// Skips the length and type fields to reach the first palette byte.
			palettePos += 8;
			
			int readPos = palettePos;
			
			for (int i = 0; i < colorCount; i++)
			{
				// The entry's first byte goes to bits 16-23 and its third to bits 0-7, the same
				// order the write-back below restores.
				int b = (src[readPos + 0] & 0xff) << 16;
				int g = (src[readPos + 1] & 0xff) << 8;
				int r = src[readPos + 2] & 0xff;
				
				palette[i] = b | g | r;
				readPos += 3;
				
				// Flag 1 replaces each color with its grey level, adds the three offsets and
				// clamps to 0..255: grey 198 with redOffset 80 gives 278, clamped to 255.
				if ((renderFlags & 1) != 0)
				{
					b = palette[i] & 0xff;
					g = (palette[i] & 0xff00) >> 8;
					r = (palette[i] & 0xff0000) >> 16;
					int gray = colorTable[0][b] + colorTable[1][g] + colorTable[2][r];
					int grayRgb = (gray << 16) | (gray << 8) | gray;
					
					r = (grayRgb & 0xff0000) >> 16;
					g = (grayRgb & 0xff00) >> 8;
					b = grayRgb & 0xff;
					
					r += redOffset;
					if (r >= 255)
						r = 255;
					else if (r <= 0)
						r = 0;
					
					g += greenOffset;
					if (g >= 255)
						g = 255;
					else if (g <= 0)
						g = 0;
					
					b += blueOffset;
					if (b >= 255)
						b = 255;
					else if (b <= 0)
						b = 0;
					
					palette[i] = (r << 16) | (g << 8) | b;
				}
			}
			
			// Flag 4 runs after flag 1, so with both set it scales the already shifted colors.
			// Each channel becomes channel * offset / 100, capped at 250: 200 with redOffset 150
			// gives 300, capped to 250.
			if ((renderFlags & 4) != 0)
			{
				for (int i = 0; i < colorCount; i++)
				{
					int r = (palette[i] & 0xff0000) >> 16;
					int g = (palette[i] & 0xff00) >> 8;
					int b = palette[i] & 0xff;
					
					r = r * redOffset / 100;
					g = g * greenOffset / 100;
					b = b * blueOffset / 100;
					
					if (r > 250)
						r = 250;
					if (g > 250)
						g = 250;
					if (b > 250)
						b = 250;
					
					palette[i] = (r << 16) | (g << 8) | b;
				}
			}
			
			// Write modified palette back
			for (int i = 0; i < colorCount; i++)
			{
				src[palettePos] = (byte) (palette[i] >> 16);
				src[palettePos + 1] = (byte) (palette[i] >> 8);
				src[palettePos + 2] = (byte) palette[i];
				palettePos += 3;
			}
			
			// Calculate CRC for modified chunk
			int chunkStart = pos;
			// The CRC covers the 4 type bytes plus the palette data, and palettePos now points
			// just past that data, where the chunk's CRC field sits.
			long crc = 0xffffffffL;
			int chunkEnd = chunkStart + 4 + colorCount * 3;
			
			for (int i = chunkStart; i < chunkEnd; i++)
			{
				long entry = crcTable[((int) (src[i] ^ crc)) & 0xff];
				crc = (crc >> 8) ^ entry;
			}
			
			crc ^= 0xffffffffL;
			
			// Write CRC back
			src[palettePos + 0] = (byte) ((crc >> 24) & 0xff);
			src[palettePos + 1] = (byte) ((crc >> 16) & 0xff);
			src[palettePos + 2] = (byte) ((crc >> 8) & 0xff);
			src[palettePos + 3] = (byte) (crc & 0xff);
			
			// The bitmap is built from the whole modified buffer, offset 0 to length.
			return new Bitmap2(src, 0, length);
		}
		catch (Exception ex)
		{}
		
		return null;
	}
	
	
	/**
	 * Returns the cached untinted image or loads it: indices from 2048 come from big_image.bin,
	 * 384 to 2047 first try pak pages of 128, lower ones use image pages of 128, and a single PNG
	 * is the fallback when a page entry is empty. Index 0 and below give null, as does any failed
	 * load, which leaves the slot empty so a later call retries.
	 */
	public static Bitmap2 loadImage(int imgIdx)
	{
		if (imgIdx <= 0)
			return null;
		
		if (imageSlots[imgIdx] != null)
			return imageSlots[imgIdx];
		
		try
		{
			if (imgIdx >= 2048)
			{
				int bigIdx = imgIdx - 2048;
				
				if (bigImageData == null)
					bigImageData = archive.loadResource("big_image.bin");
				
				// Each .bin has an entry count in its first byte, entry offsets at 4 + 4 * i, and
				// data starting at 4 + 4 * (the int at byte 0). An item runs to the next entry's
				// offset: with 10 at byte 0, data starts at byte 44, and offsets 100 and 160 give
				// 60 bytes starting at byte 144.
				int count = bigImageData[0] + 256 & 0xff;
				int offset = TouchInput.readInt(0, bigImageData) * 4 + 4;
				int itemOffset = TouchInput.readInt(bigIdx * 4 + 4, bigImageData);
				int itemLength = TouchInput.readInt((bigIdx + 1) * 4 + 4, bigImageData);
				itemLength -= itemOffset;
				int dataOffset = offset + itemOffset;
				
				// A non-positive length or an index past the count gives null without caching.
				if (itemLength > 0 && bigIdx < count)
					imageSlots[imgIdx] = new Bitmap2(bigImageData, dataOffset, itemLength);
				else
					return null;
				
				return imageSlots[imgIdx];
			}
			else if (imgIdx >= 384)
			{
				int pakIdx = imgIdx - 384;
				// Index 600 gives pakIdx 216, page 2 and entry 88.
				byte packIdx = (byte) ((pakIdx >> 7) + 1);
				
				if (pakPages[packIdx] == null)
				{
					if (config.assetVariant == 0)
						pakPages[packIdx] = archive.loadResource("pak1/img" + packIdx + ".bin");
					else
						pakPages[packIdx] = archive.loadResource("pak/img" + packIdx + ".bin");
				}
				
				byte subIdx = (byte) (pakIdx & 127);
				int count = pakPages[packIdx][0] + 256 & 0xff;
				int offset = TouchInput.readInt(0, pakPages[packIdx]) * 4 + 4;
				int itemOffset = TouchInput.readInt(subIdx * 4 + 4, pakPages[packIdx]);
				int itemLength = TouchInput.readInt((subIdx + 1) * 4 + 4, pakPages[packIdx]);
				itemLength -= itemOffset;
				int dataOffset = offset + itemOffset;
				
				if (itemLength > 0 && subIdx < count)
				{
					byte[] data = new byte[itemLength];
					System.arraycopy(pakPages[packIdx], dataOffset, data, 0, itemLength);
					imageSlots[imgIdx] = new Bitmap2(data, 0, itemLength);
					return imageSlots[imgIdx];
				}
			}
			
			// Index 200 gives page 2 and entry 72; with assetVariant 0 that page is read from
			// image12.bin.
			int pageIdx = (imgIdx >> 7) + 1;
			
			if (imagePages[pageIdx] == null)
			{
				int fileIdx = pageIdx;
				if (config.assetVariant == 0 && pageIdx == 2)
					fileIdx = pageIdx + 10;
				
				imagePages[pageIdx] = archive.loadResource("image" + fileIdx + ".bin");
			}
			
			int subIdx = imgIdx & 127;
			int count = imagePages[pageIdx][0] + 256 & 0xff;
			int offset = TouchInput.readInt(0, imagePages[pageIdx]) * 4 + 4;
			int itemOffset = TouchInput.readInt(subIdx * 4 + 4, imagePages[pageIdx]);
			int itemLength = TouchInput.readInt((subIdx + 1) * 4 + 4, imagePages[pageIdx]);
			itemLength -= itemOffset;
			int dataOffset = offset + itemOffset;
			
			if (itemLength > 0 && subIdx < count)
			{
				byte[] data = new byte[itemLength];
				System.arraycopy(imagePages[pageIdx], dataOffset, data, 0, itemLength);
				imageSlots[imgIdx] = new Bitmap2(data, 0, itemLength);
			}
			else
			{
				// An empty or out-of-range page entry falls back to a standalone PNG named by the
				// index.
				byte[] data = archive.loadResource("image/" + imgIdx + ".png");
				imageSlots[imgIdx] = new Bitmap2(data, 0, data.length);
			}
			
			return imageSlots[imgIdx];
		}
		catch (Exception e)
		{
			imageSlots[imgIdx] = null;
		}
		
		return null;
	}
	
	
	/**
	 * flags becomes the global renderFlags that applyPaletteTint reads. Flags 0 use the untinted
	 * cache; any other value reuses or creates a tinted variant for the current offsets.
	 */
	public static Bitmap2 loadTintedImage(int imgIdx, int flags)
	{
		Bitmap2 image = null;
		
		if (imgIdx > 0)
		{
			renderFlags = flags;
			
			if (flags > 0)
			{
				// Searches the newest variant first. With flag 1 or 4 a variant must match all
				// three current offsets; otherwise any variant whose variantKinds entry is 0 is
				// reused. The println logs each offset match.
				if (cacheSlots[imgIdx] != null)
				{
					for (int i = cacheSlots[imgIdx].variantCount; --i >= 0;)
					{
						if (cacheSlots[imgIdx].images[i] != null)
						{
							if ((renderFlags & (1 | 4)) != 0)
							{
								if (cacheSlots[imgIdx].redOffsets[i] == redOffset &&
									cacheSlots[imgIdx].greenOffsets[i] == greenOffset &&
									cacheSlots[imgIdx].blueOffsets[i] == blueOffset)
								{
									System.out.println("a:" + cacheSlots[imgIdx].images[i]);
									return cacheSlots[imgIdx].images[i];
								}
							}
							else if ((renderFlags & 8 | 2 | 16) != 0 && cacheSlots[imgIdx].variantKinds[i] == 0)
								return cacheSlots[imgIdx].images[i];
						}
					}
				}
			}
			else if (imageSlots[imgIdx] != null)
			{
				return imageSlots[imgIdx];
			}
			
			renderFlags = flags;
			
			// From here a fresh load follows. Even with flags 0 an entry is reserved in
			// cacheSlots, although the page branches then put the image into imageSlots.
			if (cacheSlots[imgIdx] == null)
			{
				cacheSlots[imgIdx] = new SpriteBuffer();
				cacheSlots[imgIdx].variantCount = 0;
			}
			
			// The offsets are recorded before loading; if the load fails, the entry keeps a null
			// image, which the lookup above skips. A fourth variant replaces the third.
			int variantCount = cacheSlots[imgIdx].variantCount;
			if (variantCount >= 3)
				variantCount = 2;
			cacheSlots[imgIdx].redOffsets[variantCount] = redOffset;
			cacheSlots[imgIdx].greenOffsets[variantCount] = greenOffset;
			cacheSlots[imgIdx].blueOffsets[variantCount] = blueOffset;
			
			variantCount++;
			cacheSlots[imgIdx].variantCount = (byte) variantCount;
			
			// The local variantCount is the pre-clamp value plus one, so variantCount - 1 below is
			// the slot just filled with offsets: with three stored, slot 2 is reused.
			if (cacheSlots[imgIdx].variantCount >= 3)
				cacheSlots[imgIdx].variantCount = 3;
			
			try
			{
				if (imgIdx >= 2048)
				{
					// big_image.bin, laid out as in loadImage.
					if (loadImage(imgIdx) == null || renderFlags <= 0)
						return imageSlots[imgIdx];
					
					// The item is copied again because applyPaletteTint rewrites its input; this
					// leaves bigImageData and the untinted image from loadImage unchanged.
					int bigIdx = imgIdx - 2048;
					int offset = TouchInput.readInt(0, bigImageData) * 4 + 4;
					int itemOffset = TouchInput.readInt(bigIdx * 4 + 4, bigImageData);
					byte[] data = new byte[TouchInput.readInt((bigIdx + 1) * 4 + 4, bigImageData) - itemOffset];
					System.arraycopy(bigImageData, offset + itemOffset, data, 0, data.length);
					
					// Flag 16 stores an unrecolored copy as a variant.
					if ((renderFlags & 16) != 0)
						cacheSlots[imgIdx].images[variantCount - 1] = new Bitmap2(data, 0, data.length);
					else
						cacheSlots[imgIdx].images[variantCount - 1] = applyPaletteTint(data, data.length);
					
					return cacheSlots[imgIdx].images[variantCount - 1];
				}
				else if (imgIdx >= 384)
				{
					int pakIdx = imgIdx - 384;
					byte packIdx = (byte) ((pakIdx >> 7) + 1);
					
					if (pakPages[packIdx] == null)
					{
						if (config.assetVariant == 0)
							pakPages[packIdx] = archive.loadResource("pak1/img" + packIdx + ".bin");
						else
							pakPages[packIdx] = archive.loadResource("pak/img" + packIdx + ".bin");
					}
					
					byte subIdx = (byte) (pakIdx & 127);
					int count = pakPages[packIdx][0] + 256 & 0xff;
					int offset = TouchInput.readInt(0, pakPages[packIdx]) * 4 + 4;
					int itemOffset = TouchInput.readInt(subIdx * 4 + 4, pakPages[packIdx]);
					int itemLength = TouchInput.readInt((subIdx + 1) * 4 + 4, pakPages[packIdx]);
					itemLength -= itemOffset;
					int dataOffset = offset + itemOffset;
					
					if (itemLength > 0 && subIdx < count)
					{
						byte[] data = new byte[itemLength];
						System.arraycopy(pakPages[packIdx], dataOffset, data, 0, data.length);
						
						// With flags 0 the pak item goes to the untinted cache instead of a
						// variant slot.
						if (renderFlags > 0)
						{
							if ((renderFlags & 16) != 0)
								cacheSlots[imgIdx].images[variantCount - 1] = new Bitmap2(data, 0, data.length);
							else
								cacheSlots[imgIdx].images[variantCount - 1] = applyPaletteTint(data, data.length);
						}
						else
						{
							imageSlots[imgIdx] = new Bitmap2(data, 0, data.length);
							return imageSlots[imgIdx];
						}
						
						return cacheSlots[imgIdx].images[variantCount - 1];
					}
				}
				
				// Reached for indices below 384 and for pak entries that are empty or past the
				// count.
				int pageIdx = (imgIdx >> 7) + 1;
				
				if (imagePages[pageIdx] == null)
				{
					int fileIdx = pageIdx;
					if (config.assetVariant == 0 && pageIdx == 2)
						fileIdx = pageIdx + 10;
					
					imagePages[pageIdx] = archive.loadResource("image" + fileIdx + ".bin");
				}
				
				int subIdx = imgIdx & 127;
				int count = imagePages[pageIdx][0] + 256 & 0xff;
				int offset = TouchInput.readInt(0, imagePages[pageIdx]) * 4 + 4;
				int itemOffset = TouchInput.readInt(subIdx * 4 + 4, imagePages[pageIdx]);
				int itemLength = TouchInput.readInt((subIdx + 1) * 4 + 4, imagePages[pageIdx]);
				itemLength -= itemOffset;
				int dataOffset = offset + itemOffset;
				
				if (itemLength > 0 && subIdx < count)
				{
					byte[] data = new byte[itemLength];
					System.arraycopy(imagePages[pageIdx], dataOffset, data, 0, data.length);
					
					if (renderFlags > 0)
					{
						if ((renderFlags & 16) != 0)
						{
							cacheSlots[imgIdx].images[variantCount - 1] = new Bitmap2(data, 0, data.length);
							
							image = cacheSlots[imgIdx].images[variantCount - 1];
							// renderFlags is reset to 0 on each exit of this image-page branch and
							// the PNG fallback, but not after the big-image or pak branches.
							renderFlags = 0;
							return image;
						}
						
						cacheSlots[imgIdx].images[variantCount - 1] = applyPaletteTint(data, data.length);
						image = cacheSlots[imgIdx].images[variantCount - 1];
						renderFlags = 0;
						return image;
					}
					
					imageSlots[imgIdx] = new Bitmap2(data, 0, data.length);
					image = imageSlots[imgIdx];
					renderFlags = 0;
					return image;
				}
				
				byte[] data = archive.loadResource("/image/" + imgIdx + ".png");
				
				// The fallback PNG is always stored as a variant, recolored unless flag 16 is set.
				if ((renderFlags & 16) != 0)
					image = new Bitmap2(data, 0, data.length);
				else
					image = applyPaletteTint(data, data.length);
				
				cacheSlots[imgIdx].images[variantCount - 1] = image;
				renderFlags = 0;
				return image;
			}
			catch (Exception e)
			{
				// Any failure, including a missing resource, returns null; the reserved variant
				// entry keeps a null image.
				imageSlots[imgIdx] = null;
				return null;
			}
		}
		
		return image;
	}
	
	
	/**
	 * Draws with flags 0, so the untinted character cache is used.
	 */
	public static void drawSprite(int charID, int frame, int x, int y, int flip)
	{
		drawCharacter(charID, frame, x, y, flip, 0);
	}
	
	
	/**
	 * Finds or loads the character for the current tint, then draws each part of the given frame
	 * at x, y. A cache miss loads the .chr file, stores it as untinted or as a new variant row,
	 * and parses it. frame must be below the character's frameCount.
	 */
	public static void drawCharacter(int charID, int frame, int x, int y, int flip, int flags)
	{
		// Flags 2 and 8 are masked off: 15 becomes 5.
		flags &= 0xFFFFFFF5;
		CharacterSprite character = null;
		
		if (charID > 0)
		{
			renderFlags = flags;
			
			if (flags > 0)
			{
				// A variant matches when flag 1 or 4 is set and its stored offsets equal the
				// current ones.
				for (int i = 0; i < characterCounts[charID]; i++)
				{
					if (characterVariants[i][charID] != null &&
						(renderFlags & 5) != 0 &&
						characterVariants[i][charID].redOffset == redOffset &&
						characterVariants[i][charID].greenOffset == greenOffset &&
						characterVariants[i][charID].blueOffset == blueOffset)
					{
						character = characterVariants[i][charID];
						break;
					}
					
					if (characterVariants[i][charID] != null &&
						(renderFlags & 10) != 0 &&
						characterVariants[i][charID].variantKind == 0)
					{
						character = characterVariants[i][charID];
						break;
					}
				}
			}
			else
				character = characterSlots[charID];
			
			if (character == null)
			{
				byte[] chr;
				
				// Character 12 loads pak1/12.chr when assetVariant is 0, else pak/12.chr.
				if (config.assetVariant == 0)
					chr = archive.loadResource(pathBuilder.delete(0, 16).append("pak1/").append(charID).append(".chr").toString());
				else
					chr = archive.loadResource(pathBuilder.delete(0, 16).append("pak/").append(charID).append(".chr").toString());
				
				int pos = 0;
				
				if (chr != null)
				{
					if (renderFlags > 0)
					{
						// Only three variant rows exist, so a fourth distinct tint replaces the
						// third.
						if (characterCounts[charID] >= 3)
							characterCounts[charID] = 2;
						characterVariants[characterCounts[charID]][charID] = new CharacterSprite();
						character = characterVariants[characterCounts[charID]][charID];
						character.redOffset = redOffset;
						character.greenOffset = greenOffset;
						character.blueOffset = blueOffset;
						character.variantKind = 0;
						characterCounts[charID] = (byte) (characterCounts[charID] + 1);
					}
					else
					{
						characterSlots[charID] = new CharacterSprite();
						character = characterSlots[charID];
					}
					
					// Header: rectangle table of the atlas, 4 shorts per entry
					pos = 11;
					// Byte 10 holds the rectangle count, and the rectangle table starts at byte
					// 11. With 3 rectangles the table ends at byte 35, where the frame count byte
					// sits.
					character.rectCount = chr[10] + 256 & 0xff;
					character.rects = new short[character.rectCount * 4];
					
					for (int rectIdx = 0; rectIdx < character.rectCount; rectIdx++)
					{
						character.rects[rectIdx * 4] = TouchInput.readShort(pos, chr);
						pos += 2;
						character.rects[rectIdx * 4 + 1] = TouchInput.readShort(pos, chr);
						pos += 2;
						character.rects[rectIdx * 4 + 2] = TouchInput.readShort(pos, chr);
						pos += 2;
						character.rects[rectIdx * 4 + 3] = TouchInput.readShort(pos, chr);
						pos += 2;
					}
					
					// Each frame then has a part count byte followed by that many (id, x, y) short
					// triples.
					character.frameCount = chr[pos] + 256 & 0xff;
					pos++;
					character.partIds = new short[character.frameCount][];
					character.partX = new short[character.frameCount][];
					character.partY = new short[character.frameCount][];
					short[] scratchX = new short[character.frameCount];
					short[] scratchY = new short[character.frameCount];
					
					for (int frameIdx = 0; frameIdx < character.frameCount; frameIdx++)
					{
						int partCount = chr[pos] + 256 & 0xff;
						pos++;
						character.partIds[frameIdx] = new short[partCount];
						character.partX[frameIdx] = new short[partCount];
						character.partY[frameIdx] = new short[partCount];
						
						for (int partIdx = 0; partIdx < partCount; partIdx++)
						{
							character.partIds[frameIdx][partIdx] = TouchInput.readShort(pos, chr);
							pos += 2;
							character.partX[frameIdx][partIdx] = TouchInput.readShort(pos, chr);
							pos += 2;
							character.partY[frameIdx][partIdx] = TouchInput.readShort(pos, chr);
							pos += 2;
						}
					}
					
					// An unsigned 16-bit atlas length comes before the atlas bytes, which are
					// copied so a tint can rewrite them without changing chr.
					int atlasLength = TouchInput.readShort(pos, chr) + 65536 & 0xffff;
					pos += 2;
					byte[] atlasData = new byte[atlasLength];
					System.arraycopy(chr, pos, atlasData, 0, atlasData.length);
					
					if (renderFlags > 0)
						character.atlas = applyPaletteTint(atlasData, atlasData.length);
					else
						character.atlas = new Bitmap2(atlasData, 0, atlasData.length);
				}
			}
		}
		
		if (character == null)
			return;
		
		short[] rects = character.rects;
		short[] partIds = character.partIds[frame];
		short[] partX = character.partX[frame];
		short[] partY = character.partY[frame];
		int length = partIds.length;
		
		for (int i = 0; i < length; i++)
		{
			// Part id 0 is skipped. Ids from 128 map to image index id - 128 + 384, so 130 draws
			// image 386 with the same flags. Lower ids select atlas rectangle id, whose four
			// shorts start at rects[id * 4].
			int sprIdx = partIds[i] & 65535;
			
			if (sprIdx > 0)
			{
				Bitmap2 img;
				
				// Indices from 128 refer to separate pak images, lower ones to atlas rectangles
				if (sprIdx >= 128)
				{
					img = loadTintedImage((partIds[i] & 65535) - 128 + 384, flags);
					
					if (img != null)
					{
						int fx = partX[i];
						short fy = partY[i];
						int w = img.getWidth();
						// Flipping mirrors the part's offset around x: fx 10 with width 20 becomes
						// -30, so the part covers x - 30 to x - 10.
						if (flip == 1)
							fx = -(fx + w);
						canvas.drawRegion(img, 0, 0, w, img.getHeight(), x + fx, y + fy, flip);
					}
				}
				else
				{
					sprIdx <<= 2;
					
					if (sprIdx > 0)
					{
						short srcX = rects[sprIdx];
						short srcY = rects[sprIdx + 1];
						// Width and height are read as unsigned 16-bit values.
						int w = rects[sprIdx + 2] + 65536 & 65535;
						int h = rects[sprIdx + 3] + 65536 & 65535;
						int fx = partX[i];
						short fy = partY[i];
						if (flip == 1)
							fx = -(fx + w);
						img = character.atlas;
						if (img != null)
							canvas.drawRegion(img, srcX, srcY, w, h, x + fx, y + fy, flip);
					}
				}
			}
		}
	}
	
	
	/**
	 * Loads the image with the given tint flags and draws the clipped source region at x, y; a
	 * failed load passes null to drawClipped.
	 */
	public static void drawImage(int imgIdx, int x, int y, int srcX, int srcY, int srcW, int srcH, int flags)
	{
		Bitmap2 image = loadTintedImage(imgIdx, flags);
		canvas.drawClipped(image, x, y, srcX, srcY, srcW, srcH);
	}
}
