// Version 5 adds the cached body's length
ALTER TABLE ApiCache ADD COLUMN contentlength integer;
