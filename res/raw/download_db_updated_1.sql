// Version 2 keeps the lesson's cover image with each row
ALTER TABLE HSDownload ADD COLUMN taskImageUrl VARCHAR;
